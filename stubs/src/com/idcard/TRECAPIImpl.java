// Stand-in for the ID-card OCR engine's SDK (com.idcard). The engine's licence check stays in force:
// there is no time key, so TR_StartUP answers TR_TIME_OUT and callers stop there. The other calls
// exist for the callers to compile and recognise nothing (TR_FAIL / null).
package com.idcard;

import android.content.Context;

public class TRECAPIImpl {

    /** The engine's time key; there is none. */
    public String TR_GetEngineTimeKey() {
        return null;
    }

    /** Starts the engine with the time key; the key has run out. */
    public TStatus TR_StartUP(Context context, String timeKey) {
        return TStatus.TR_TIME_OUT;
    }

    public TStatus TR_SetParam(TParam param, int value) {
        return TStatus.TR_FAIL;
    }

    public TStatus TR_SetSupportEngine(TengineID engineId) {
        return TStatus.TR_FAIL;
    }

    public TStatus TR_LoadImage(String path) {
        return TStatus.TR_FAIL;
    }

    public TStatus TR_RECOCR() {
        return TStatus.TR_FAIL;
    }

    public TStatus TR_FreeImage() {
        return TStatus.TR_FAIL;
    }

    public String TR_GetOCRFieldStringBuf(TFieldID fieldId) {
        return null;
    }

    public TStatus TR_ClearUP() {
        return TStatus.TR_FAIL;
    }
}
