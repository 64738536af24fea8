package com.youku.cloud.player;

/** Stand-in for the Youku cloud player SDK's VideoDefinition (not served): the preferred picture quality of a Youku video. */
public enum VideoDefinition {
    VIDEO_HD
}
