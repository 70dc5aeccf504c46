#!/usr/bin/env python3
"""Android steps of the Maven build (initialize phase), with Debian's aapt.

1. Unpacks every AAR that maven-dependency-plugin copied to target/aars: its classes.jar and
   libs/*.jar go to target/classes (test-only AARs to target/test-classes).
2. Packages src/main/res with every AAR's res/ (copies edited where aapt v1 can't read them) into
   target/android/resources.ap_, and writes one R.java a package to target/generated-sources/r.
3. Copies src/main/java to target/src-main, less the held-out list of the pom, and drops the
   project's classes of an earlier build from target/classes.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

root = sys.argv[1]
held_out = set(p.strip() for p in " ".join(sys.argv[2:]).split() if p.strip())
target = os.path.join(root, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def aars(scope):
    found = {}
    base = os.path.join(target, "aars", scope)
    for dirpath, _, files in os.walk(base):
        for f in files:
            if f.endswith(".aar"):
                found[f[:-4]] = os.path.join(dirpath, f)
    return found


def extract_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name.startswith("META-INF/") and not name.endswith(".kotlin_module"):
                continue
            jar.extract(name, dest)


def unpack(name, path, classes_dir):
    out = os.path.join(target, "aar", name)
    stamp = os.path.join(out, ".unpacked")
    if os.path.exists(stamp):
        return out
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(path) as aar:
        aar.extractall(out)
    libs = os.path.join(out, "libs")
    jars = [os.path.join(out, "classes.jar")]
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            extract_jar(jar, classes_dir)
    open(stamp, "w").close()
    return out


def fixed_res(name, src):
    """A copy of an AAR's res/ that aapt v1 reads."""
    dest = os.path.join(target, "aar-res", name)
    if os.path.exists(dest):
        return dest
    for folder in sorted(os.listdir(src)):
        m = re.search(r"-v(\d+)", folder)
        if m and int(m.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dest, folder))
        for f in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, f), os.path.join(dest, folder, f)
            if f.endswith(".xml") and folder.startswith("values"):
                text = open(s, encoding="utf-8").read()
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
                text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
                open(d, "w", encoding="utf-8").write(text)
            else:
                shutil.copy(s, d)
    return dest


def main():
    main_aars = aars("main")
    test_aars = {k: v for k, v in aars("all").items() if k not in main_aars}
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    res_dirs, packages = [], []
    for name, path in sorted(main_aars.items()):
        out = unpack(name, path, classes)
        if os.path.isdir(os.path.join(out, "res")):
            res_dirs.append(fixed_res(name, os.path.join(out, "res")))
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    for name, path in sorted(test_aars.items()):
        unpack(name, path, test_classes)

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(os.path.join(target, "android"), exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen,
           "-M", os.path.join(root, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(root, "src/main/res")]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(root, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "--extra-packages", ":".join(sorted(set(packages) - {"com.example"} | {"com.example.passenger"})),
            "-F", os.path.join(target, "android", "resources.ap_")]
    subprocess.run(cmd, check=True)

    # The project's classes are all compiled anew: none of a source that is gone or held out may linger.
    shutil.rmtree(os.path.join(classes, "com", "example"), ignore_errors=True)
    shutil.rmtree(os.path.join(test_classes, "com", "example"), ignore_errors=True)
    src = os.path.join(root, "src/main/java")
    dest = os.path.join(target, "src-main")
    shutil.rmtree(dest, ignore_errors=True)
    for dirpath, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), src)
            if rel in held_out:
                continue
            os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
            shutil.copy(os.path.join(dirpath, f), os.path.join(dest, rel))


main()
