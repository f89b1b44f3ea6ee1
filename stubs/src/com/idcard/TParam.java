// Stand-in for the ID-card OCR engine's SDK (com.idcard): the engine's parameter names.
package com.idcard;

public enum TParam {
    T_SET_HEADIMG
}
