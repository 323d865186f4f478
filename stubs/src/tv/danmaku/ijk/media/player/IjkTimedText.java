// Stand-in for ijkplayer's IjkTimedText (a subtitle cue): only the type; the stand-in player decodes no subtitles.
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
}
