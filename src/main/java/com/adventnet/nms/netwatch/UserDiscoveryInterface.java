package com.adventnet.nms.netwatch;

public interface UserDiscoveryInterface {}
