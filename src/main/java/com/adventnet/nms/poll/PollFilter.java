package com.adventnet.nms.poll;

public interface PollFilter {}
