package com.adventnet.nms.alertdb;

public interface AlertObserver {}
