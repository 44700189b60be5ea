package com.mivorio.dev712252.app763417;

/**
 * The data source a feed screen hands out through {@link MivorioActivity#getAdapter()}.
 */
public class FeedDataSource {
}
