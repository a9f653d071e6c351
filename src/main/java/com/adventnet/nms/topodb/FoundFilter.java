package com.adventnet.nms.topodb;

public interface FoundFilter {}
