package com.adventnet.nms.db;

public class SQLUtility {}
