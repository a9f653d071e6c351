package com.adventnet.nms.util;

/**
 * The type of an object that a store locks for the thread that changes it (TopoAPI lock and
 * checkOut). The generated discovery filters import it and use none of its members.
 */
public interface LockableObject
{
}
