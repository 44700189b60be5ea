package com.mivorio.dev712252.app763417;

/**
 * The photo list's data source, shared by every {@link Flickr6543}.
 */
public class PhotoFeedDataSource extends FeedDataSource {
}
