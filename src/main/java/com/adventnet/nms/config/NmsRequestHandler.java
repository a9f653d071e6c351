package com.adventnet.nms.config;

/**
 * Marks, for the configuration server (ConfigServer.setNmsRequestHandler), that its requests
 * come from within the NMS server, whose users and authorization apply.
 */
public class NmsRequestHandler
{
}
