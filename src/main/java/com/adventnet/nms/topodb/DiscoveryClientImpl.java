package com.adventnet.nms.topodb;

public class DiscoveryClientImpl {}
