package com.chartboost.heliumsdk.impl;

/**
 * Receives the outcome of an HttpRequest; the request itself is never sent from this project.
 */
public interface RequestListener {
}
