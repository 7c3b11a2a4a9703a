/*
 * Wraps a List so it can be passed as one Serializable object. The constructor keeps the caller's
 * list itself, not a copy.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;
import java.util.List;

public class ReinforcementDetailWrapper implements Serializable {

    private static final long serialVersionUID = -8689638091176771858L;

    private List data;

    public ReinforcementDetailWrapper(List data) {
        this.data = data;

    }
    public List getData() {
        return data;
    }

}
