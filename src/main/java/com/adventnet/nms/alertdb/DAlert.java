package com.adventnet.nms.alertdb;

public class DAlert {}
