#!/usr/bin/env python3
"""Pins every resource that src/main/res defines to its number in the hand-kept R.java.

Writes res/values/ids.xml (each @+id the res files create, so aapt can pin it) and
res/values/public.xml (each defined resource with R.java's value). A resource that R.java
lacks is named on stderr and left unpinned. Run by the build before aapt; safe to run by hand.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
RES = os.path.join(ROOT, "src/main/res")
R_JAVA = os.path.join(ROOT, "src/main/java/com/lanvilor/travel/R.java")
GENERATED = ("public.xml", "ids.xml")


def r_values():
    values, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
        if m and kind != "styleable":
            values[(kind, m.group(1))] = int(m.group(2))
    return values


def defined():
    found, ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        base = folder.split("-")[0]
        path = os.path.join(RES, folder)
        for name in sorted(os.listdir(path)):
            full = os.path.join(path, name)
            if name.endswith(".xml"):
                text = open(full, encoding="utf-8").read()
                ids.update(re.findall(r'"@\+id/(\w+)"', text))
            if base != "values":
                found.add((base, name.split(".")[0]))
            elif name not in GENERATED:
                for el in ET.parse(full).getroot():
                    kind = el.get("type") if el.tag == "item" else el.tag
                    if el.tag == "declare-styleable":
                        for attr in el.findall("attr"):
                            if ":" not in attr.get("name") and (attr.get("format") or len(attr)):
                                found.add(("attr", attr.get("name")))
                        continue
                    if kind == "string-array":
                        kind = "array"
                    found.add((kind, el.get("name")))
    return found, ids


def main():
    values = r_values()
    found, ids = defined()
    ids = sorted(i for i in ids if ("id", i) in values)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- written by tools/pin_res.py -->", "<resources>"]
    lines += ['    <item type="id" name="%s"/>' % i for i in ids]
    write("values/ids.xml", lines + ["</resources>", ""])
    found |= {("id", i) for i in ids}
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- written by tools/pin_res.py from R.java -->", "<resources>"]
    for kind, name in sorted(found):
        key = (kind, name.replace(".", "_"))
        if key not in values:
            print("pin_res: %s/%s is not in R.java" % (kind, name), file=sys.stderr)
            continue
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, values[key]))
    write("values/public.xml", lines + ["</resources>", ""])


def write(name, lines):
    """Rewrites res/NAME only when it changes, in one step, so a build beside this one reads it whole."""
    path = os.path.join(RES, name)
    text = "\n".join(lines)
    if os.path.exists(path) and open(path, encoding="utf-8").read() == text:
        return
    temp = os.path.join(RES, "..", ".%d.%s" % (os.getpid(), os.path.basename(name)))
    with open(temp, "w", encoding="utf-8") as out:
        out.write(text)
    os.replace(temp, path)


if __name__ == "__main__":
    main()
