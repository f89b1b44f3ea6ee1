// Stand-in for the ID-card OCR engine's SDK (com.idcard): the engine's recognition kinds.
package com.idcard;

public enum TengineID {
    TIDCARD2
}
