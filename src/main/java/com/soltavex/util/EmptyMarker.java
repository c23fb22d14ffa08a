package com.soltavex.util;

/**
 * 空类.&nbsp;占位之用
 * 
 */
public class EmptyMarker {

}
