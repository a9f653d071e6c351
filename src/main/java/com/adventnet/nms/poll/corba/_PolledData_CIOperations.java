package com.adventnet.nms.poll.corba;

public interface _PolledData_CIOperations {}
