package com.soltavex.lac.reminder;

/**
 * 占位类
 * 
 */
class EmptyPlaceholder {
}
