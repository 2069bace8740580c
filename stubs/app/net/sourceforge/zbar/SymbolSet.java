// Part of the zbar stand-in (see Config): the codes one scan found.
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {
}
