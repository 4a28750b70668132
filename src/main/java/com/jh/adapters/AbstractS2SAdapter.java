/*
 * An abstract adapter base that only forwards its context, platform config, ad-zone config and
 * request callback to BaseAdapter.
 */
package com.jh.adapters;

import android.content.Context;

import callback.AdRequestBase;
import config.AdConfigBase;
import config.AdzConfig;

public abstract class AbstractS2SAdapter extends BaseAdapter {

    public AbstractS2SAdapter(Context ctx, AdConfigBase adPlatConfig, AdzConfig adzConfig, AdRequestBase callback) {
        super(ctx, adPlatConfig, adzConfig, callback);

    }

}
