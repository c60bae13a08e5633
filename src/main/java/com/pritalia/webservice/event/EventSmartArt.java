package com.pritalia.webservice.event;

import com.pritalia.datas.bean.PieceOfArt;

/**
 * A piece of art loaded (or its error); type 0 is a push.
 */
public class EventSmartArt extends EventBase {

    private final PieceOfArt result;
    private final int type;

    public EventSmartArt(Exception error, PieceOfArt result, int type) {
        super(error);
        this.result = result;
        this.type = type;
    }

    public PieceOfArt getResult() {
        return result;
    }

    public int getType() {
        return type;
    }
}
