#!/usr/bin/env python3
"""Links the app's resources with the unpacked AARs' resources using Debian's aapt (v1).

Usage: resources.py <local Maven repository> <build dir>, after Maven resolved the pom's dependencies
- unpacks the classes (classes.jar, libs/*.jar) of each AAR that the pom names into <build dir>/classes, where
  javac and the tests find them, and into <build dir>/aar-classes.jar for Kotlin, and its res/ to <build dir>/aar-res/<name>/res with the four edits
  aapt v1 needs (never the project's own files);
- aapt v1 knows no res/navigation: a copy of the app's res/ carries those graphs as xml resources, and R gets a
  navigation class that names them;
- builds each src/main/sql/<name>.sql into the asset <build dir>/assets/<name>.sqlite, beside a copy of
  src/main/assets;
- writes R.java for the app's package and every library package into <build dir>/src and the resource
  APK <build dir>/resources.ap_ with those assets;
- writes com/android/tools/test_config.properties for Robolectric into <build dir>/test-classes.
"""
import io, os, re, shutil, sqlite3, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.calrofen.edinburghbustimes'
repository, build = sys.argv[1], sys.argv[2]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
manifest = os.path.join(root, 'src/main/AndroidManifest.xml')


def dedupe_styleable_attrs(text):
    def block(match):
        seen, out = set(), []
        for line in match.group(0).split('\n'):
            name = re.search(r'<attr name="(android:[^"]+)"\s*/>', line)
            if name and name.group(1) in seen:
                continue
            if name:
                seen.add(name.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', block, text, flags=re.S)


def edit(path, folder):
    with open(path, encoding='utf-8') as f:
        text = f.read()
    if folder.startswith('values'):
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = dedupe_styleable_attrs(text)
        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
        text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    elif folder.startswith('layout'):
        text = text.replace('"@id/', '"@+id/')
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


res_dirs, packages = [], []
with open(os.path.join(root, 'pom.xml'), encoding='utf-8') as f:
    coordinates = re.findall(r'<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId><version>([^<]+)</version>'
                             r'<type>aar</type>', f.read())
# the merged jar is made again whenever the pom's list of AARs changes
merged = os.path.join(build, 'aar-classes.jar')
stamp = os.path.join(build, 'aar-classes.list')
listed = '\n'.join(':'.join(c) for c in coordinates)
fresh = os.path.isfile(merged) and os.path.isfile(stamp) and open(stamp).read() == listed
jar = None if fresh else zipfile.ZipFile(merged + '.part', 'w', zipfile.ZIP_DEFLATED)
for group, artifact, version in coordinates:
    aar = os.path.join(repository, *group.split('.'), artifact, version, f'{artifact}-{version}.aar')
    name = os.path.basename(aar)[:-len('.aar')]
    dest = os.path.join(build, 'aar-res', name)
    with zipfile.ZipFile(aar) as archive:
        packages.append(re.search(r'package="([^"]+)"', archive.read('AndroidManifest.xml').decode()).group(1))
        for entry in archive.namelist():
            if jar and (entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar'))):
                with zipfile.ZipFile(io.BytesIO(archive.read(entry))) as classes:
                    for item in classes.namelist():
                        if not item.endswith('/') and item not in jar.NameToInfo:
                            jar.writestr(item, classes.read(item))
            elif entry.startswith('res/') and not entry.endswith('/') and not os.path.isdir(dest + '.done'):
                archive.extract(entry, dest)
                if entry.endswith('.xml'):
                    edit(os.path.join(dest, entry), entry.split('/')[1])
        os.makedirs(os.path.join(dest, 'res'), exist_ok=True)
        os.makedirs(dest + '.done', exist_ok=True)
    if os.listdir(os.path.join(dest, 'res')):
        res_dirs.append(os.path.join(dest, 'res'))

if jar:
    jar.close()
    os.replace(merged + '.part', merged)
    with open(stamp, 'w') as f:
        f.write(listed)
# the build deletes <build dir>/classes before each compilation, so no class of a deleted file stays behind
with zipfile.ZipFile(merged) as classes:
    classes.extractall(os.path.join(build, 'classes'))

app_res = os.path.join(build, 'res')
shutil.rmtree(app_res, ignore_errors=True)
shutil.copytree(os.path.join(root, 'src/main/res'), app_res)
graphs = []
if os.path.isdir(os.path.join(app_res, 'navigation')):
    os.makedirs(os.path.join(app_res, 'xml'), exist_ok=True)
    for file in os.listdir(os.path.join(app_res, 'navigation')):
        shutil.move(os.path.join(app_res, 'navigation', file), os.path.join(app_res, 'xml', file))
        graphs.append(file[:-len('.xml')])
    os.rmdir(os.path.join(app_res, 'navigation'))
    for folder, _, files in os.walk(app_res):
        for file in files:
            if file.endswith('.xml'):
                path = os.path.join(folder, file)
                with open(path, encoding='utf-8') as f:
                    text = f.read()
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(text.replace('"@navigation/', '"@xml/'))

command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', os.path.join(build, 'src'),
           '-M', manifest, '-S', app_res]
for d in res_dirs:
    command += ['-S', d]
assets = os.path.join(build, 'assets')
shutil.rmtree(assets, ignore_errors=True)
if os.path.isdir(os.path.join(root, 'src/main/assets')):
    shutil.copytree(os.path.join(root, 'src/main/assets'), assets)
os.makedirs(assets, exist_ok=True)
for file in sorted(os.listdir(os.path.join(root, 'src/main/sql'))):
    database = sqlite3.connect(os.path.join(assets, file[:-len('.sql')] + '.sqlite'))
    with open(os.path.join(root, 'src/main/sql', file), encoding='utf-8') as f:
        database.executescript(f.read())
    database.commit()
    database.close()
command += ['-A', assets]
extra = sorted(set(p for p in packages if p != APP_PACKAGE))
command += ['-I', FRAMEWORK, '--extra-packages', ':'.join(extra), '-F', os.path.join(build, 'resources.ap_')]
subprocess.run(command, check=True)
if graphs:
    r_java = os.path.join(build, 'src', *APP_PACKAGE.split('.'), 'R.java')
    with open(r_java, encoding='utf-8') as f:
        text = f.read()
    fields = ''.join(f'        public static final int {g}=R.xml.{g};\n' for g in graphs)
    text = text[:text.rindex('}')] + '    public static final class navigation {\n' + fields + '    }\n}\n'
    with open(r_java, 'w', encoding='utf-8') as f:
        f.write(text)

config = os.path.join(build, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
    f.write(f'android_merged_manifest={manifest}\n'
            f'android_resource_apk={os.path.join(build, "resources.ap_")}\n'
            f'android_custom_package={APP_PACKAGE}\n')
