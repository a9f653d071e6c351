package com.adventnet.nms.db;

public interface JdbcAPI {}
