/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.ralletro.flowapp.model.entity;

public class VideoRequestEntitiy {
}
