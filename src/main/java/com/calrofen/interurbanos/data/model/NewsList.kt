package com.calrofen.interurbanos.data.model

/**
 * One page of news (ten items; fewer on the last page).
 */
data class NewsList(val news: List<NewsItem>)
