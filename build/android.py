#!/usr/bin/env python3
"""Android part of the Maven build: puts the AARs' classes on the class paths, compiles the app's and
the AARs' resources with Debian's aapt into the package Robolectric loads, and makes the libraries' R
classes. The app's R is the committed R.java; public.xml pins its ids for aapt."""
import os, re, sys, shutil, subprocess, zipfile

bd = sys.argv[1]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
main_aars = set(os.listdir(os.path.join(bd, "aar/main")))
gen = os.path.join(bd, "generated-sources/aapt")
resroot = os.path.join(bd, "aar-res")
shutil.rmtree(gen, ignore_errors=True)
shutil.rmtree(resroot, ignore_errors=True)


def unjar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for n in jar.namelist():
            if not n.endswith("/") and n != "META-INF/MANIFEST.MF":
                jar.extract(n, dest)


def patch_values(path, text):
    # aapt 1 knows neither <id> tags, nor attributes newer than API 29
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<item name=\"android:windowSplashScreen[^\"]*\">[^<]*</item>", "", text)
    text = re.sub(r"<item name=\"android:windowLayoutInDisplayCutoutMode\">[^<]*</item>", "", text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="lStar" format="float"/>')
    return text


packages = []
for name in sorted(os.listdir(os.path.join(bd, "aar/all"))):
    dest = os.path.join(bd, "classes" if name in main_aars else "test-classes")
    with zipfile.ZipFile(os.path.join(bd, "aar/all", name)) as aar:
        names = aar.namelist()
        for n in names:
            if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                import io
                unjar(io.BytesIO(aar.read(n)), dest)
        res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        rtxt = aar.read("R.txt").decode() if "R.txt" in names else ""
        if not res and not rtxt.strip():
            continue
        pkg = re.search(r'package="([^"]+)"', aar.read("AndroidManifest.xml").decode()).group(1)
        if rtxt.strip():
            packages.append(pkg)
        if not res:
            continue
        out = os.path.join(resroot, name[:-4])
        for n in res:
            data = aar.read(n)
            if n.startswith("res/values") and n.endswith(".xml"):
                data = patch_values(n, data.decode()).encode()
            target = os.path.join(out, n)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            open(target, "wb").write(data)

# public.xml from the committed R.java, so every id keeps its number
rjava = open(os.path.join(base, "src/main/java/com/branolix/textvoice/R.java")).read()
public = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for cls, body in re.findall(r"static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
    for field, value in re.findall(r"int (\w+) = (\d+);", body):
        name = field.replace("_", ".") if cls == "style" else field
        public.append(f'  <public type="{cls}" name="{name}" id="0x{int(value):08x}"/>')
public.append("</resources>")
appres = os.path.join(bd, "app-res")
shutil.rmtree(appres, ignore_errors=True)
shutil.copytree(os.path.join(base, "src/main/res"), appres)
pubdir = os.path.join(appres, "values")
open(os.path.join(pubdir, "public.xml"), "w").write("\n".join(public) + "\n")

# the manifest Robolectric reads: the app's, plus the activity Compose UI tests host content in
manifest = open(os.path.join(base, "src/main/AndroidManifest.xml")).read()
manifest = manifest.replace("</application>",
    '    <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n    </application>')
merged = os.path.join(bd, "AndroidManifest.xml")
open(merged, "w").write(manifest)

os.makedirs(gen, exist_ok=True)
apk = os.path.join(bd, "resources.ap_")
cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", merged, "-I", FRAMEWORK,
       "-S", appres]
for d in sorted(os.listdir(resroot)):
    cmd[-2:-2] = ["-S", os.path.join(resroot, d, "res")]
cmd += ["--extra-packages", ":".join(sorted(set(packages))), "-m", "-J", gen, "-F", apk]
subprocess.run(cmd, check=True)
os.remove(os.path.join(gen, "com/branolix/textvoice/R.java"))

config = os.path.join(bd, "test-classes/com/android/tools")
os.makedirs(config, exist_ok=True)
open(os.path.join(config, "test_config.properties"), "w").write(
    f"android_merged_manifest={merged}\nandroid_resource_apk={apk}\nandroid_custom_package=com.branolix.textvoice\n")
