package com.adventnet.nms.db.util;

public class DBXmlUtility {}
