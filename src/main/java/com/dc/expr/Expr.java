package com.dc.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles expression text into an <code>Exp</code> tree.
 * <p>
 * Operators, from the loosest binding to the tightest: <code>||</code>, <code>&amp;&amp;</code>,
 * <code>|</code>, <code>^</code>, <code>&amp;</code>, the comparisons
 * <code>== &lt;&gt; &gt; &gt;= &lt; &lt;=</code>, <code>+ -</code>, <code>* / %</code>, and the
 * unary <code>!</code> and <code>-</code>. Binary operators group from the left.
 * <p>
 * Operands: integers, decimals, strings in single or double quotes (no escapes),
 * <code>true</code>, <code>false</code>, parentheses, the functions IFF, ISBITSET, len, trim,
 * upper, lower, substr, str2int, str2dbl, int2str, dbl2str and switch (names match ignoring
 * case), a public static Java method called by its full name, e.g.
 * <code>java.lang.String.valueOf(1)</code>, and variable paths such as
 * <code>a.b[i + 1].c@len</code>. A path is built one segment at a time with the
 * <code>VExpFactory</code> named by the <code>vexp.factory</code> property, or with a
 * <code>CompositeDataVExpFactory</code> when none is named.
 */
public final class Expr {
    /**
     * Built-in functions, their operators and argument counts. -1 means one or more.
     */
    private static final String[] FUNC_NAMES = { "iff", "isbitset", "len", "trim", "upper",
        "lower", "substr", "str2int", "str2dbl", "int2str", "dbl2str", "switch" };
    private static final Operator[] FUNC_OPS = { IffOperator.Op, IsbitsetOperator.Op,
        LenOperator.Op, TrimOperator.Op, UpperOperator.Op, LowerOperator.Op, SubstrOperator.Op,
        Str2intOperator.Op, Str2dblOperator.Op, Int2strOperator.Op, Dbl2strOperator.Op,
        SwitchOperator.Op };
    private static final int[] FUNC_ARGS = { 3, 2, 1, 1, 1, 1, 3, 1, 1, 1, 3, -1 };

    private final String text;
    private final VExpFactory factory;
    private int pos;

    private Expr(String text, VExpFactory factory) {
        this.text = text;
        this.factory = factory;
    }

    /**
     * Parses the whole text. Bad syntax, an unknown function, a wrong argument count or a Java
     * method that can't be found throws <code>ExprException</code>.
     */
    public static Exp compile(String expr) {
        VExpFactory factory = VExpFactory.getInstance();
        if (factory == null)
            factory = new CompositeDataVExpFactory();
        Expr parser = new Expr(expr == null ? "" : expr, factory);
        Exp exp = parser.parseLor();
        if (parser.peek() != 0)
            throw parser.syntaxError();
        return exp;
    }

    private Exp parseLor() {
        Exp exp = parseLand();
        while (accept("||"))
            exp = new OpExp(LorOperator.Op, exp, parseLand());
        return exp;
    }

    private Exp parseLand() {
        Exp exp = parseOr();
        while (accept("&&"))
            exp = new OpExp(LandOperator.Op, exp, parseOr());
        return exp;
    }

    private Exp parseOr() {
        Exp exp = parseXor();
        while (!lookingAt("||") && accept("|"))
            exp = new OpExp(OrOperator.Op, exp, parseXor());
        return exp;
    }

    private Exp parseXor() {
        Exp exp = parseAnd();
        while (accept("^"))
            exp = new OpExp(XorOperator.Op, exp, parseAnd());
        return exp;
    }

    private Exp parseAnd() {
        Exp exp = parseCompare();
        while (!lookingAt("&&") && accept("&"))
            exp = new OpExp(AndOperator.Op, exp, parseCompare());
        return exp;
    }

    private Exp parseCompare() {
        Exp exp = parseAdd();
        while (true) {
            // "<>" and the two-character forms are tried before "<" and ">".
            if (accept("=="))
                exp = new OpExp(EQOperator.Op, exp, parseAdd());
            else if (accept("<>"))
                exp = new OpExp(NEOperator.Op, exp, parseAdd());
            else if (accept(">="))
                exp = new OpExp(GEOperator.Op, exp, parseAdd());
            else if (accept("<="))
                exp = new OpExp(LEOperator.Op, exp, parseAdd());
            else if (accept(">"))
                exp = new OpExp(GTOperator.Op, exp, parseAdd());
            else if (accept("<"))
                exp = new OpExp(LTOperator.Op, exp, parseAdd());
            else
                return exp;
        }
    }

    private Exp parseAdd() {
        Exp exp = parseMul();
        while (true) {
            if (accept("+"))
                exp = new OpExp(AddOperator.Op, exp, parseMul());
            else if (accept("-"))
                exp = new OpExp(SubOperator.Op, exp, parseMul());
            else
                return exp;
        }
    }

    private Exp parseMul() {
        Exp exp = parseUnary();
        while (true) {
            if (accept("*"))
                exp = new OpExp(MulOperator.Op, exp, parseUnary());
            else if (accept("/"))
                exp = new OpExp(DivOperator.Op, exp, parseUnary());
            else if (accept("%"))
                exp = new OpExp(ModOperator.Op, exp, parseUnary());
            else
                return exp;
        }
    }

    private Exp parseUnary() {
        if (accept("!"))
            return new OpExp(NotOperator.Op, parseUnary());
        if (accept("-"))
            return new OpExp(NegOperator.Op, parseUnary());
        return parsePrimary();
    }

    private Exp parsePrimary() {
        char c = peek();
        if (c == '(') {
            pos++;
            Exp exp = parseLor();
            expect(")");
            return exp;
        }
        if (c == '\'' || c == '"')
            return parseString(c);
        if (c >= '0' && c <= '9')
            return parseNumber();
        if (isNameStart(c))
            return parseName();
        throw syntaxError();
    }

    /**
     * The text runs to the next quote of the same kind.
     */
    private Exp parseString(char quote) {
        int end = text.indexOf(quote, pos + 1);
        if (end < 0)
            throw syntaxError();
        String value = text.substring(pos + 1, end);
        pos = end + 1;
        return new SExp(value);
    }

    /**
     * Digits give an int; digits, a point and digits give a double.
     */
    private Exp parseNumber() {
        int start = pos;
        skipDigits();
        boolean decimal = false;
        if (pos + 1 < text.length() && text.charAt(pos) == '.'
            && Character.isDigit(text.charAt(pos + 1))) {
            decimal = true;
            pos++;
            skipDigits();
        }
        String num = text.substring(start, pos);
        try {
            if (decimal)
                return new DExp(Double.parseDouble(num));
            return new IExp(Integer.parseInt(num));
        } catch (NumberFormatException e) {
            pos = start;
            throw syntaxError();
        }
    }

    /**
     * A name is a literal, a function call, a Java call or a variable path.
     */
    private Exp parseName() {
        List names = new ArrayList();
        names.add(readName());
        while (lookingAt(".")) {
            pos++;
            names.add(readName());
        }
        if (accept("(")) {
            if (names.size() == 1)
                return parseFunction((String)names.get(0));
            return parseJavaCall(join(names));
        }
        if (names.size() == 1 && names.get(0).equals("true"))
            return BExp.TRUE;
        if (names.size() == 1 && names.get(0).equals("false"))
            return BExp.FALSE;
        VExp exp = factory.createVExp((String)names.get(0));
        for (int i = 1; i < names.size(); i++)
            exp = factory.createStructExp(exp, (String)names.get(i));
        while (true) {
            if (accept("[")) {
                Exp index = parseLor();
                expect("]");
                exp = factory.createArrayExp(exp, index);
            } else if (accept(".")) {
                exp = factory.createStructExp(exp, readName());
            } else if (accept("@")) {
                // An attribute is a string, so it ends the path.
                return factory.createAttributeExp(exp, readName());
            } else {
                return exp;
            }
        }
    }

    private Exp parseFunction(String name) {
        for (int i = 0; i < FUNC_NAMES.length; i++) {
            if (FUNC_NAMES[i].equalsIgnoreCase(name)) {
                Exp[] args = parseArgs();
                if (FUNC_ARGS[i] < 0 ? args.length == 0 : args.length != FUNC_ARGS[i]) {
                    ExprException e = new ExprException("func-arg-count");
                    e.addScene("Expr", text);
                    e.addScene("Func", name);
                    e.addScene("Count", args.length);
                    throw e;
                }
                return new OpExp(FUNC_OPS[i], args);
            }
        }
        ExprException e = new ExprException("unknown-func");
        e.addScene("Expr", text);
        e.addScene("Func", name);
        throw e;
    }

    private Exp parseJavaCall(String name) {
        FuncOperator op;
        try {
            op = FuncOperator.getFuncOperator(name);
        } catch (IllegalArgumentException ex) {
            ExprException e = new ExprException("unknown-func");
            e.addScene("Expr", text);
            e.addScene("Func", name);
            e.initCause(ex);
            throw e;
        }
        return new OpExp(op, parseArgs());
    }

    /**
     * Reads the arguments after "(" up to and including ")".
     */
    private Exp[] parseArgs() {
        List args = new ArrayList();
        if (!accept(")")) {
            do {
                args.add(parseLor());
            } while (accept(","));
            expect(")");
        }
        return (Exp[])args.toArray(new Exp[args.size()]);
    }

    private String readName() {
        if (!isNameStart(peek()))
            throw syntaxError();
        int start = pos;
        while (pos < text.length() && isNamePart(text.charAt(pos)))
            pos++;
        return text.substring(start, pos);
    }

    private static String join(List names) {
        StringBuffer sb = new StringBuffer((String)names.get(0));
        for (int i = 1; i < names.size(); i++)
            sb.append('.').append(names.get(i));
        return sb.toString();
    }

    /**
     * '#' is allowed so that temporary names ("##x") can be read.
     */
    private static boolean isNameStart(char c) {
        return Character.isJavaIdentifierStart(c) || c == '#';
    }

    private static boolean isNamePart(char c) {
        return Character.isJavaIdentifierPart(c) || c == '#';
    }

    private void skipDigits() {
        while (pos < text.length() && Character.isDigit(text.charAt(pos)))
            pos++;
    }

    /**
     * Skips blanks and returns the next character, or 0 at the end.
     */
    private char peek() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private boolean lookingAt(String token) {
        peek();
        return text.startsWith(token, pos);
    }

    private boolean accept(String token) {
        if (!lookingAt(token))
            return false;
        pos += token.length();
        return true;
    }

    private void expect(String token) {
        if (!accept(token))
            throw syntaxError();
    }

    private ExprException syntaxError() {
        ExprException e = new ExprException("syntax-error");
        e.addScene("Expr", text);
        e.addScene("Position", pos);
        return e;
    }
}
