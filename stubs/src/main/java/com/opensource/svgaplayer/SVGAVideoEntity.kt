// Replaces the SVGA player's SVGAVideoEntity (com.opensource.svgaplayer, not served): a parsed animation; this stand-in parses none.
package com.opensource.svgaplayer

class SVGAVideoEntity internal constructor()
