#!/usr/bin/env python3
"""Maven's generate-sources step.

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes.jar into
   target/classes, its res/ (with `<id name="x"/>` rewritten for aapt 1) into target/aar/<name>/res.
2. Links src/main/res with the AARs' res through Debian's aapt 1 into target/app.ap_ and writes R for
   the app, for every package that the sources in the build take R from, and for each AAR's package.
3. Copies src/main/java, less the files listed in out-of-build.txt, and stubs/java into
   target/build-src: the only source root that kotlinc and javac are given.
4. Writes Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
APP = sys.argv[1] if len(sys.argv) > 1 else 'com.fennomex.camera.lite'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
PKG = re.compile(r'^\s*package\s+([\w.]+)', re.M)
R_IMPORT = re.compile(r'^\s*import\s+([\w.]+)\.R2?\s*;?\s*$', re.M)
R_USE = re.compile(r'(?<![\w.])R\.\w+\.\w')
R_QUALIFIED = re.compile(r'\b((?:[a-z]\w*\.)+)R2?\.(?:id|string|drawable|layout|color|dimen|styleable|anim|style|raw|integer|array|mipmap|attr|bool|xml|plurals)\.')


def out_of_build():
    path = os.path.join(ROOT, 'out-of-build.txt')
    out = set()
    if os.path.exists(path):
        for line in open(path, encoding='utf-8'):
            line = line.split('#', 1)[0].strip()
            if line:
                out.add(line)
    return out


def unpack_aars():
    aars, packages = [], []
    keep = set()
    src = os.path.join(T, 'aars')
    classes = os.path.join(T, 'classes')
    os.makedirs(classes, exist_ok=True)
    for name in sorted(os.listdir(src)) if os.path.isdir(src) else []:
        if not name.endswith('.aar'):
            continue
        base = os.path.join(T, 'aar', name[:-4])
        stamp = os.path.join(base, '.done')
        if not os.path.exists(stamp):
            shutil.rmtree(base, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(src, name)) as z:
                z.extractall(base)
            jar = os.path.join(base, 'classes.jar')
            entries = []
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if not entry.startswith('META-INF/') and not entry.endswith('/'):
                            z.extract(entry, classes)
                            entries.append(entry)
            with open(os.path.join(base, '.classes'), 'w') as f:
                f.write('\n'.join(entries))
            res = os.path.join(base, 'res')
            for dirpath, _, files in os.walk(res):
                for f in files:
                    if f.endswith('.xml') and os.path.basename(dirpath).startswith('values'):
                        p = os.path.join(dirpath, f)
                        text = open(p, encoding='utf-8').read()
                        fixed = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
                        if fixed != text:
                            open(p, 'w', encoding='utf-8').write(fixed)
            open(stamp, 'w').close()
        manifest = open(os.path.join(base, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res = os.path.join(base, 'res')
        if os.path.isdir(res) and os.listdir(res):
            aars.append(res)
        keep.update(open(os.path.join(base, '.classes')).read().split('\n'))
    # Classes of files that left the build (or never compiled cleanly) must not linger in
    # target/classes: everything there but the AARs' classes is compiled afresh.
    for dirpath, _, files in os.walk(classes):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), classes)
            if rel not in keep and not rel.startswith('META-INF'):
                os.remove(os.path.join(dirpath, f))
    return aars, packages


def copy_sources(excluded):
    dst = os.path.join(T, 'build-src')
    shutil.rmtree(dst, ignore_errors=True)
    r_packages = set()
    for top, prefix in ((os.path.join(ROOT, 'src/main/java'), 'src/main/java/'),
                        (os.path.join(ROOT, 'stubs/java'), None)):
        for dirpath, _, files in os.walk(top):
            for f in files:
                if not (f.endswith('.java') or f.endswith('.kt')):
                    continue
                p = os.path.join(dirpath, f)
                rel = os.path.relpath(p, top)
                if prefix and prefix + rel in excluded:
                    continue
                text = open(p, encoding='utf-8').read()
                imported = R_IMPORT.findall(text)
                r_packages.update(imported)
                r_packages.update(m.rstrip('.') for m in R_QUALIFIED.findall(text))
                if not imported and R_USE.search(text):
                    m = PKG.search(text)
                    if m:
                        r_packages.add(m.group(1))
                out = os.path.join(dst, rel)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                shutil.copyfile(p, out)
    return r_packages


def run_aapt(aar_res, packages):
    gen = os.path.join(T, 'generated-sources/r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = sorted(set(packages) - {APP})
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src/main/res')]
    for res in aar_res:
        cmd += ['-S', res]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', gen, '-F', os.path.join(T, 'app.ap_'),
            '--extra-packages', ':'.join(extra)]
    subprocess.run(cmd, check=True)
    # ButterKnife's R2 (used by com.fennomex.camera.widget) is R under another name.
    widget = os.path.join(gen, 'com/fennomex/camera/widget')
    if os.path.exists(os.path.join(widget, 'R.java')):
        text = open(os.path.join(widget, 'R.java'), encoding='utf-8').read()
        open(os.path.join(widget, 'R2.java'), 'w', encoding='utf-8').write(
            text.replace('public final class R {', 'public final class R2 {', 1))


def robolectric_config():
    d = os.path.join(T, 'test-classes/com/android/tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'app.ap_'))
        f.write('android_custom_package=%s\n' % APP)


def main():
    aar_res, aar_packages = unpack_aars()
    r_packages = copy_sources(out_of_build())
    r_packages.add('com.fennomex.camera.widget')
    r_packages.discard('android')
    run_aapt(aar_res, list(r_packages) + aar_packages)
    robolectric_config()


if __name__ == '__main__':
    main()
