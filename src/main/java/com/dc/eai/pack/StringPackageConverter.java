package com.dc.eai.pack;

public class StringPackageConverter {
}
