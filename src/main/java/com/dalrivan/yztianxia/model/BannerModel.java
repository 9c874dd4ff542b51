package com.dalrivan.yztianxia.model;

/**
 * Result of BannerParser, which nothing uses; no member of it is read.
 */
public class BannerModel {
}
