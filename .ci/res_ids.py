#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from R.java, so that aapt gives every
resource that res/ defines the id that R.java holds. Run from the project's root after adding resources."""
import os, re

R = "src/main/java/com/evvenex/apps/procallmobile/R.java"
RES = "src/main/res"
src = open(R).read()
ids = {}
for cls in re.finditer(r"public static final class (\w+)\s*\{(.*?)\n\t\}", src, re.S):
    for m in re.finditer(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", cls.group(2)):
        ids[(cls.group(1), m.group(1))] = int(m.group(2), 0)
static = re.search(r"static \{(.*?)\}", src, re.S).group(1)
for m in re.finditer(r"(\w+) = (\d+);", static):
    ids[("string", m.group(1))] = int(m.group(2))

defined = {}
used_ids = set()
for d, _, files in os.walk(RES):
    kind = os.path.basename(d).split("-")[0]
    for f in files:
        path = os.path.join(d, f)
        name = f.split(".")[0]
        text = open(path, encoding="utf-8", errors="replace").read()
        used_ids.update(re.findall(r"@\+id/(\w+)", text))
        if kind == "values":
            if f in ("public.xml", "ids.xml"):
                continue
            for m in re.finditer(r"<(string|color|dimen|style|integer|array|string-array|integer-array|attr|item|declare-styleable)\s[^>]*name=\"([\w.]+)\"(?:[^>]*type=\"(\w+)\")?", text):
                t = {"string-array": "array", "integer-array": "array"}.get(m.group(1), m.group(1))
                if t == "item":
                    t = m.group(3)
                if t and t != "declare-styleable":
                    defined[(t, m.group(2).replace(".", "_"))] = m.group(2)
        elif kind in ("layout", "drawable", "anim", "xml", "raw", "color", "menu"):
            defined[(kind, name)] = name
for root in ("src/main/java", "stubs/java"):
    for d, _, files in os.walk(root):
        for f in files:
            if f.endswith(".java") and f != "R.java":
                used_ids.update(re.findall(r"R\.id\.(\w+)", open(os.path.join(d, f)).read()))

used_ids = sorted(n for n in used_ids if ("id", n) in ids)
with open(os.path.join(RES, "values/ids.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in used_ids:
        out.write('\t<item type="id" name="%s"/>\n' % n)
    out.write("</resources>\n")
defined.update((("id", n), n) for n in used_ids)
missing = sorted(k for k in defined if k not in ids)
with open(os.path.join(RES, "values/public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, n) in sorted(defined, key=lambda k: (k[0], ids.get(k, 0))):
        if (t, n) in ids:
            out.write('\t<public type="%s" name="%s" id="0x%08x"/>\n' % (t, defined[(t, n)], ids[(t, n)]))
    out.write("</resources>\n")
if missing:
    print("not in R.java (left to aapt):", missing)
