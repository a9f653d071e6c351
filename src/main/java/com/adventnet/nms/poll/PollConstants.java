package com.adventnet.nms.poll;

public interface PollConstants {}
