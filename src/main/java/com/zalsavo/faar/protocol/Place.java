package com.zalsavo.faar.protocol;

public class Place {
}
