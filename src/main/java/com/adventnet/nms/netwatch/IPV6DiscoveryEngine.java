package com.adventnet.nms.netwatch;

public class IPV6DiscoveryEngine {}
