package com.opensource.svgaplayer;

/** Stand-in for the SVGA player's decoded animation; the stand-in parser never makes one. */
public class SVGAVideoEntity {
}
