package com.adventnet.nms.netwatch;

public class NetworkObject {}
