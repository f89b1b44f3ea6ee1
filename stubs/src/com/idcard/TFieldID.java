// Stand-in for the ID-card OCR engine's SDK (com.idcard): the engine's result fields.
package com.idcard;

public enum TFieldID {
    NAME, NUM
}
