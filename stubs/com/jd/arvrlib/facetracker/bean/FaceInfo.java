package com.jd.arvrlib.facetracker.bean;

/**
 * Stand-in for the arvrlib face tracker's face result bean (a native engine's data); no members
 * are read by the project's code.
 */
public class FaceInfo {
}
