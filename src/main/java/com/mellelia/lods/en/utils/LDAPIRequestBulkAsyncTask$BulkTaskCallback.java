package com.mellelia.lods.en.utils;

import java.util.List;
import java.util.Map;

/**
 * onFailure gets errors keyed by action_name, or null for both when the response count does not
 * match.
 */
public interface LDAPIRequestBulkAsyncTask$BulkTaskCallback {
    public abstract void onSuccess(List responses);

    public abstract void onFailure(Map errors, List responses);
}
