package com.telrorix.tvxray.common;

/**
 * The player view the older tvx integration enables x-ray on; {@link IDiceTvxManager} only passes
 * it along.
 */
@Deprecated
public interface IDiceTvxPlayerView {
}
