package com.selveno.bdbase.entity;

import java.io.Serializable;

/**
 * A live domain (a TV or radio channel) as the backend delivers it.
 */
public class Domain implements Serializable {
}
