#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: fixes the ids of the app's resources.

The R holder files of the first commit (com/obrovel/app/R$*.java, the module R$string files and
com/umeng/message/push/R.java) list names with the numbers the code was built with; every resource
that src/main/res defines under such a name gets that number. Ids that the code writes as bare
numbers are pinned by hand in res/values/public_literals.xml. aapt1 wants no type but attr in slot
0x01, so every type that nothing pins gets an anchor (in public_ids.xml); pinned ids are declared there.
Run by the build before aapt; run it by hand after adding resources to see the result.
"""
import os
import re
import sys

root = sys.argv[1] if len(sys.argv) > 1 else '.'
java = os.path.join(root, 'src/main/java')
res = os.path.join(root, 'src/main/res')
values = os.path.join(res, 'values')

HOLDERS = {
    'com/obrovel/app/R$id.java': 'id', 'com/obrovel/app/R$mipmap.java': 'mipmap',
    'com/obrovel/app/R$string.java': 'string', 'com/obrovel/app/R$xml.java': 'xml',
    'com/selveno/bdviews/R$string.java': 'string', 'com/selveno/bdlivepush/R$string.java': 'string',
}
CONST = re.compile(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;')
SLOTS = {'animator': 0x02, 'array': 0x03, 'attr': 0x04, 'bool': 0x05, 'color': 0x06, 'dimen': 0x07,
         'drawable': 0x08, 'id': 0x09, 'integer': 0x0a, 'interpolator': 0x0b, 'layout': 0x0c, 'menu': 0x0d,
         'mipmap': 0x0e, 'plurals': 0x0f, 'raw': 0x10, 'string': 0x11, 'style': 0x12, 'transition': 0x13,
         'xml': 0x14, 'anim': 0x15, 'font': 0x16, 'fraction': 0x17}
ANCHOR_DEF = {'array': '<array name="{n}"><item>0</item></array>', 'attr': '<attr name="{n}" format="string"/>',
              'bool': '<bool name="{n}">false</bool>', 'color': '<color name="{n}">#00000000</color>',
              'dimen': '<dimen name="{n}">0dp</dimen>', 'id': '<item type="id" name="{n}"/>',
              'integer': '<integer name="{n}">0</integer>', 'string': '<string name="{n}">-</string>',
              'plurals': '<plurals name="{n}"><item quantity="other">-</item></plurals>',
              'style': '<style name="{n}"/>', 'fraction': '<item type="fraction" name="{n}">1%</item>'}

known = {}  # (type, name) -> id
for path, rtype in HOLDERS.items():
    for name, num in CONST.findall(open(os.path.join(java, path), encoding='utf-8').read()):
        known.setdefault((rtype, name), int(num, 0))
umeng = open(os.path.join(java, 'com/umeng/message/push/R.java'), encoding='utf-8').read()
for block in re.split(r'class\s+', umeng)[2:]:
    rtype = block.split()[0]
    for name, num in CONST.findall(block):
        known.setdefault((rtype, name), int(num, 0))

# what the project defines
defined = set()
declared_ids = set()
for folder in sorted(os.listdir(res)):
    base = folder.split('-')[0]
    for fname in sorted(os.listdir(os.path.join(res, folder))):
        if fname in ('public.xml', 'public_ids.xml'):
            continue
        text = open(os.path.join(res, folder, fname), encoding='utf-8', errors='replace').read()
        if base == 'values':
            for tag, name in re.findall(r'<(string|color|dimen|style|bool|integer|attr|string-array|integer-array|array|plurals|drawable)\s[^>]*?name="([^"]+)"', text):
                rtype = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                defined.add((rtype, name.replace('.', '_') if rtype == 'style' else name))
            for rtype, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                defined.add((rtype, name))
                if rtype == 'id':
                    declared_ids.add(name)
            for rtype, name in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text):
                defined.add((name, rtype))
        else:
            defined.add((base, fname.split('.')[0]))
        for name in re.findall(r'@\+id/(\w+)', text):
            defined.add(('id', name))

literal_file = os.path.join(values, 'public_literals.xml')
literals = {}
if os.path.exists(literal_file):
    for rtype, name, num in re.findall(r'<public type="(\w+)" name="([^"]+)" id="(0x[0-9a-fA-F]+)"',
                                       open(literal_file, encoding='utf-8').read()):
        literals[(rtype, name.replace('.', '_'))] = int(num, 16)

pins = {}
used = {}
for key in sorted(defined):
    if key in known and key not in literals:
        num = known[key]
        if num in used or num in literals.values():
            continue
        pins[key] = num
        used[num] = key

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         '<!-- written by src/main/build/pin_ids.py: do not edit (hand pins: public_literals.xml) -->',
         '<resources>']
for (rtype, name), num in sorted(pins.items(), key=lambda kv: kv[1]):
    shown = name.replace('_', '.') if rtype == 'style' else name
    lines.append(f'    <public type="{rtype}" name="{shown}" id="0x{num:08x}"/>')
# a type that nothing pins gets an anchor at its slot, so that no type but attr lands in slot 0x01
pinned_types = {t for (t, n) in list(pins) + list(literals)}
anchors = []
for rtype, slot in SLOTS.items():
    if rtype in pinned_types:
        continue
    name = 'TypeAnchor' if rtype == 'style' else 'type_anchor_' + rtype
    anchors.append(ANCHOR_DEF.get(rtype, '<item type="{t}" name="{n}">@null</item>').format(t=rtype, n=name))
    lines.append(f'    <public type="{rtype}" name="{name}" id="0x7f{slot:02x}0000"/>')
lines.append('</resources>')
out = '\n'.join(lines) + '\n'
target = os.path.join(values, 'public.xml')
if not os.path.exists(target) or open(target, encoding='utf-8').read() != out:
    open(target, 'w', encoding='utf-8').write(out)

ids = sorted({n for (t, n) in list(pins) + list(literals) if t == 'id'} - declared_ids)
out = '<?xml version="1.0" encoding="utf-8"?>\n<!-- written by src/main/build/pin_ids.py: pinned ids are declared here -->\n<resources>\n' \
    + ''.join(f'    <item type="id" name="{n}"/>\n' for n in ids) + ''.join(f'    {a}\n' for a in anchors) + '</resources>\n'
target = os.path.join(values, 'public_ids.xml')
if not os.path.exists(target) or open(target, encoding='utf-8').read() != out:
    open(target, 'w', encoding='utf-8').write(out)
print(f'pin_ids: {len(pins)} pinned from the R holders, {len(literals)} by hand')
