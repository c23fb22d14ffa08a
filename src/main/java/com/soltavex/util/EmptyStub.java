package com.soltavex.util;

/**
 * 占位类
 * 
 */

public class EmptyStub {
}
