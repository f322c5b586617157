package com.calrofen.interurbanos.data.model

/**
 * One news article; publishedAt is in seconds since the epoch.
 */
data class NewsItem(
    val title: String,
    val description: String,
    val url: String,
    val imageThumbnail: String?,
    val publishedAt: Long,
)
