package com.lanravik.crbt2.models;

/**
 * The server's answer to a sent call log; nothing of it is read.
 */
public class PersonCallLogTo {
}
