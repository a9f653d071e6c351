package com.adventnet.nms.alertdb;

public class FilterList {}
