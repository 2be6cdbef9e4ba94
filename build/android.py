#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
into target/aars, puts their classes into target/classes (Maven puts no AAR on a class path), runs
Debian's aapt over the app's resources and theirs to write R.java and the resource apk, and writes
the test_config.properties through which Robolectric finds the manifest and that apk.
Usage: python3 build/android.py TARGET_DIR"""
import glob, os, re, subprocess, sys, zipfile

target = os.path.abspath(sys.argv[1])
root = os.path.dirname(target)
aars = os.path.join(target, 'aars')
classes = os.path.join(target, 'classes')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# The packages whose R their classes read, and the app's gallery module.
PACKAGES = ['android.support.compat', 'android.support.coordinatorlayout', 'android.support.design',
            'android.support.transition', 'android.support.v7.appcompat', 'android.support.v7.cardview',
            'android.support.v7.recyclerview', 'androidx.appcompat', 'androidx.appcompat.resources',
            'androidx.core', 'com.bumptech.glide', 'com.chaos.view', 'com.google.android.gms.base',
            'com.google.android.gms.common', 'com.pelneto.zgallery']


def support_first(path):
    # The support library 28 copies win over the androidx ones that hold the same classes or attrs.
    return (0 if path.endswith('-28.0.0.aar') else 1, path)


def unpack(aar):
    folder = aar[:-4]
    if not os.path.isdir(folder):
        zipfile.ZipFile(aar).extractall(folder)
        jars = [os.path.join(folder, 'classes.jar')] + glob.glob(os.path.join(folder, 'libs', '*.jar'))
        for jar in filter(os.path.exists, jars):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if name.endswith('.class') and not os.path.exists(os.path.join(classes, name)):
                        z.extract(name, classes)
    res = os.path.join(folder, 'res')
    return res if os.path.isdir(res) and os.listdir(res) else None


ATTR = re.compile(r'(<attr\b[^>]*?\bname="([\w:]+)"[^>/]*>)(.*?)(</attr>)', re.S)


def one_definition_per_attr(res_dirs):
    """aapt refuses an enum or flag attr defined twice, as support 28 and androidx both do: keep the
    fullest definition and turn the others into plain references to it."""
    files = [f for d in res_dirs for f in glob.glob(os.path.join(d, 'values*', '*.xml'))]
    fullest = {}  # attr name: (number of values, file, offset) of its fullest definition
    for f in files:
        for m in ATTR.finditer(open(f, encoding='utf-8').read()):
            values = m.group(3).count('value=')
            if ('<enum' in m.group(3) or '<flag' in m.group(3)) and values > fullest.get(m.group(2), (-1,))[0]:
                fullest[m.group(2)] = (values, f, m.start())

    def keep_or_refer(m, f):
        kept = fullest.get(m.group(2))
        return m.group(0) if kept is None or kept[1:] == (f, m.start()) else '<attr name="%s"/>' % m.group(2)

    for f in files:
        text = open(f, encoding='utf-8').read()
        new = ATTR.sub(lambda m: keep_or_refer(m, f), text)
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)


os.makedirs(classes, exist_ok=True)
res_dirs = [r for r in map(unpack, sorted(glob.glob(os.path.join(aars, '*.aar')), key=support_first)) if r]
one_definition_per_attr(res_dirs)
r_java = os.path.join(target, 'generated-sources', 'r')
os.makedirs(r_java, exist_ok=True)
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
apk = os.path.join(target, 'resources.ap_')
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
           '-I', FRAMEWORK, '-A', os.path.join(root, 'src', 'main', 'assets'), '-J', r_java, '-F', apk,
           '--extra-packages', ':'.join(PACKAGES)]
for res in [os.path.join(root, 'src', 'main', 'res')] + res_dirs:
    command += ['-S', res]
subprocess.run(command, check=True)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.quadazo.android\n'
            % (manifest, apk))
