// Stand-in for the UHF reader SDK's module type.
package com.uhf.base;

public enum UHFModuleType {
    SLR_MODULE, UM_MODULE, GX_MODULE
}
