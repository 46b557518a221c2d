/*
 * Names five ad networks as enum constants with no attached behaviour.
 */
package com.calmenia.net;

public enum AdNetwork {
    Matomy,
    AdFonic,
    InnerActive,
    Mobilda,
    Buzzcity
}
