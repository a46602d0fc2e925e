#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Copies src/main/java, less the paths in build/excluded.txt, to target/included-src
   (kotlin-maven-plugin has no source excludes, so both compilers read that copy), with each
   stubs/<name>/main beside it; stubs/<name>/console and /test go to target/stub-test-src.
2. Unzips each AAR that maven-dependency-plugin copied to target/aars: its classes.jar into
   target/classes, its res/ (rewritten so that Debian's aapt v1 reads it) into target/aar-res.
3. Runs aapt: R classes into target/generated-sources/r and target/resources.ap_, and writes the
   class-path file through which Robolectric finds them.
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src/main/java")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
OWN_R_PACKAGES = ["com.fendabex.adiscope.sdk"]


def copy_tree(src, out):
    for d, _, files in os.walk(src):
        for name in files:
            if name.endswith((".java", ".kt")):
                rel = os.path.relpath(os.path.join(d, name), src)
                os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(src, rel), os.path.join(out, rel))


def copy_stubs():
    """stubs/<name>/main goes with the main code, stubs/<name>/console and /test with the tests."""
    main_out = os.path.join(T, "included-src")
    test_out = os.path.join(T, "stub-test-src")
    shutil.rmtree(test_out, ignore_errors=True)
    os.makedirs(test_out)
    stubs = os.path.join(ROOT, "stubs")
    for name in sorted(os.listdir(stubs)):
        copy_tree(os.path.join(stubs, name, "main"), main_out)
        for part in ("console", "test"):
            copy_tree(os.path.join(stubs, name, part), test_out)


def copy_included():
    excluded = set()
    with open(os.path.join(ROOT, "build/excluded.txt")) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith("#"):
                excluded.add(line)
    out = os.path.join(T, "included-src")
    shutil.rmtree(out, ignore_errors=True)
    for d, _, files in os.walk(SRC):
        for name in files:
            rel = os.path.relpath(os.path.join(d, name), SRC)
            if rel in excluded or not name.endswith((".java", ".kt")):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(SRC, rel), os.path.join(out, rel))


def framework_attrs():
    cache = os.path.join(T, "framework-attrs.txt")
    if not os.path.exists(cache):
        dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r"android:attr/([A-Za-z0-9_]+)", dump)))
        with open(cache, "w") as f:
            f.write("\n".join(names))
    with open(cache) as f:
        return set(f.read().split())


def qualifier_api(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


ANY_FORMAT = "reference|string|color|dimension|float|integer|boolean"


def rewrite_values(text, attrs):
    text = re.sub(r"<!--.*?-->", "", text, flags=re.S)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\">([^<]*%)</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable(m):
        seen = set()
        out = []
        for am in re.finditer(r"<attr\b[^>]*?(/>|>.*?</attr>)", m.group(2), re.S):
            a = am.group(0)
            name = re.search(r"name=\"([^\"]+)\"", a).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith("android:"):
                short = name[len("android:"):]
                if short not in attrs:
                    a = f'<attr name="android_{short}" format="{ANY_FORMAT}"/>'
                else:
                    a = re.sub(r"\s*format=\"[^\"]*\"", "", a)
            out.append(a)
        return m.group(1) + "\n".join(out) + "</declare-styleable>"

    text = re.sub(r"(<declare-styleable\b[^>]*>)(.*?)</declare-styleable>", styleable, text, flags=re.S)

    def item(m):
        short = m.group(1)
        return "" if short not in attrs else m.group(0)

    text = re.sub(r"<item\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*>.*?</item>", item, text, flags=re.S)
    text = re.sub(r"<item\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*/>", item, text)
    return text


def rewrite_xml(text, attrs, layout):
    def attr(m):
        return "" if m.group(2) not in attrs else m.group(0)

    text = re.sub(r"(\s)android:([A-Za-z0-9_]+)=\"[^\"]*\"", lambda m: attr(m), text)
    if layout:
        text = text.replace('"@id/', '"@+id/')
    return text


def unpack_aars():
    aars = os.path.join(T, "aars")
    res_root = os.path.join(T, "aar-res")
    stamp = os.path.join(res_root, ".done")
    with open(os.path.abspath(__file__), "rb") as f:
        version = hashlib.sha1(f.read()).hexdigest()
    if os.path.exists(stamp) and open(stamp).read() == version:
        return
    shutil.rmtree(res_root, ignore_errors=True)
    attrs = framework_attrs()
    classes = os.path.join(T, "classes")
    os.makedirs(classes, exist_ok=True)
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        lib = name[:-4]
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            manifest = z.read("AndroidManifest.xml").decode()
            package = re.search(r"package=\"([^\"]+)\"", manifest).group(1)
            if "classes.jar" in z.namelist():
                jar = os.path.join(T, "aar-jars", lib + ".jar")
                os.makedirs(os.path.dirname(jar), exist_ok=True)
                with open(jar, "wb") as f:
                    f.write(z.read("classes.jar"))
                with zipfile.ZipFile(jar) as cj:
                    for member in cj.namelist():
                        if member.endswith((".class", ".kotlin_module")):
                            cj.extract(member, classes)
            res_files = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
            if not res_files:
                continue
            out = os.path.join(res_root, lib)
            for n in res_files:
                folder = n.split("/")[1]
                if qualifier_api(folder) >= 30:
                    continue
                data = z.read(n)
                if n.endswith(".xml"):
                    text = data.decode("utf-8")
                    if folder.startswith("values"):
                        text = rewrite_values(text, attrs)
                    else:
                        text = rewrite_xml(text, attrs, folder.startswith("layout"))
                    data = text.encode("utf-8")
                path = os.path.join(out, n)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, "wb") as f:
                    f.write(data)
            with open(os.path.join(out, "package.txt"), "w") as f:
                f.write(package)
    with open(stamp, "w") as f:
        f.write(version)


def run_aapt():
    res_root = os.path.join(T, "aar-res")
    gen = os.path.join(T, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = list(OWN_R_PACKAGES)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen, "-M", MANIFEST,
           "-S", os.path.join(ROOT, "src/main/res")]
    for lib in sorted(os.listdir(res_root)):
        d = os.path.join(res_root, lib)
        if os.path.isdir(d):
            cmd += ["-S", os.path.join(d, "res")]
            with open(os.path.join(d, "package.txt")) as f:
                packages.append(f.read().strip())
    apk = os.path.join(T, "resources.ap_")
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-F", apk, "--extra-packages", ":".join(sorted(set(packages)))]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)
    package = re.search(r"package=\"([^\"]+)\"", open(MANIFEST).read()).group(1)
    cfg = os.path.join(T, "test-classes/com/android/tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={apk}\nandroid_merged_manifest={MANIFEST}\n"
                f"android_custom_package={package}\n")


copy_included()
copy_stubs()
unpack_aars()
run_aapt()
