package com.alretra.learnenglish.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options of the app's Glide requests (GlideRequests.setRequestOptions).
 */
public final class GlideOptions extends RequestOptions {
}
