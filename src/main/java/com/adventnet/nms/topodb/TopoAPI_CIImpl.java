package com.adventnet.nms.topodb;

public class TopoAPI_CIImpl {}
